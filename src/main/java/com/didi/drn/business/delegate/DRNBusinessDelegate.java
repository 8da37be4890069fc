package com.didi.drn.business.delegate;

/**
 * The older name of a page's business delegate; containers still take and hand out delegates of
 * this type.
 */
@Deprecated
public interface DRNBusinessDelegate extends DRNDelegate {
}
