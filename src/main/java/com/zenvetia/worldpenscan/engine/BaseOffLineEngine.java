package com.zenvetia.worldpenscan.engine;

/**
 * Base of the engines that read dictionary files on the device (no network check).
 */
public abstract class BaseOffLineEngine extends BaseEngine {
}
