/*
 * Carries a permission walk's outcome as three parallel lists, where index i of mPermissions,
 * mHasRequest and mIsGranted describes one permission, plus a count; being Serializable, it can be
 * passed between components.
 */
package com.zenvetia.permissionsmanager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a permission walk found: for each permission asked for, whether a request was made and
 * whether it is granted, and how many entries were processed.
 */
public class PermissionsResult implements Serializable {
    public final ArrayList<String> mPermissions;
    public final ArrayList<Boolean> mHasRequest;
    public final ArrayList<Boolean> mIsGranted;
    /**
     * Set by the caller as given; nothing here ties it to the lists' sizes.
     */
    public final int mCount;

    public PermissionsResult(ArrayList<String> permissions, ArrayList<Boolean> hasRequest, ArrayList<Boolean> isGranted, int count) {
        mPermissions = permissions;
        mHasRequest = hasRequest;
        mIsGranted = isGranted;
        mCount = count;
    }
}
