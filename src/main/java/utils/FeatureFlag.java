/*
 * Each constant's name() is the exact config name that DisplayHelper looks for.
 */
package utils;

/**
 * Features a business switches on by a config of the same name (see DisplayHelper).
 */
public enum FeatureFlag {
    REWARDS_MANUAL_AUTO_SYNC_ENABLED
}
