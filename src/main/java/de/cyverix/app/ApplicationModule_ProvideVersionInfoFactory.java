/*
 * Wraps ApplicationModule.provideVersionInfo as a Provider. get() forwards to the static helper,
 * which null-checks what the module returns and throws NullPointerException on null.
 */
package de.cyverix.app;

import de.cyverix.app.common.VersionInfo;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideVersionInfoFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationModule_ProvideVersionInfoFactory(ApplicationModule module) {
        this.module = module;
    }

    public static ApplicationModule_ProvideVersionInfoFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideVersionInfoFactory(module);
    }

    /**
     * The returned VersionInfo yields the package version name the module captured at
     * construction, or an empty string if that lookup failed.
     */
    public static VersionInfo provideVersionInfo(ApplicationModule instance) {
        VersionInfo info = instance.provideVersionInfo();
        Preconditions.checkNotNullFromProvides(info);
        return info;
    }

    @Override
    public VersionInfo get() {
        return provideVersionInfo(module);
    }
}
