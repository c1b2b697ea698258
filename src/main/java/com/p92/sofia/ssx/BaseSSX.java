package com.p92.sofia.ssx;

import com.p92.sofia.BaseService;

/**
 * <p>Base class with common functionality for {@link com.p92.sofia.ssx.SSX}
 * service implementations.</p>
 */
public abstract class BaseSSX extends BaseService implements SSX {
}
