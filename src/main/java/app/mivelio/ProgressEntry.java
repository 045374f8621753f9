/*
 * Carries one progress update for a package and vuserId to progress listeners; the manager's poll
 * loop sets progress on a 0 to 100 scale.
 */
package app.mivelio;

public class ProgressEntry {
	public String pkgName;
	public float progress;
	public int vuserId;

	public ProgressEntry(String pkgName, int vuserId) {
		this.pkgName = pkgName;
		this.vuserId = vuserId;
	}

	public int getVuserId() {
		return vuserId;
	}

	public float getProgress() {
		return progress;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setVuserId(int vuserId) {
		this.vuserId = vuserId;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

}
