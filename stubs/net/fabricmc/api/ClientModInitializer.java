// Stand-in for Fabric Loader's ClientModInitializer: what a mod names under entrypoints.client.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
