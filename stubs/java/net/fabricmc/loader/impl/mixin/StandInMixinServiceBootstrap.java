// Part of the stand-in Fabric Loader (a stand-in, not the real loader): names the Mixin service to use.
package net.fabricmc.loader.impl.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandInMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "StandInFabric"; }
    @Override public String getServiceClassName() { return StandInMixinService.class.getName(); }
    @Override public void bootstrap() { }
}
