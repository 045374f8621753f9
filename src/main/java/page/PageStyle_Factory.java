/*
 * Singleton provider that returns a new PageStyle from every get() call.
 */
package page;

import javax.inject.Provider;

public enum PageStyle_Factory implements Provider<PageStyle> {
    INSTANCE;

    @Override
    public PageStyle get() {
        return new PageStyle();
    }
}
