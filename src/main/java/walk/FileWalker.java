package walk;

import com.seltatra.commons.interfaces.WalkCmd;

/** Visits each file of a walk and tells the walk how to go on. */
public interface FileWalker<T> {
	WalkCmd onWalk(T file);
}
