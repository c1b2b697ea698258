package com.p92.sofia.ums;

import com.p92.sofia.BaseService;

/**
 * <p>Abstract base for {@link com.p92.sofia.ums.UMS UMS}
 * implementation classes. Common functionality to be implemented the way
 * it is necessary with it. This class is a fallback class, it enables the
 * implementation of UMS functionality by classes that have to
 * inherit from other classes and cannot support two inheritance
 * streams.</p>
 *
 */
public abstract class BaseUMS extends BaseService implements UMS {
}
