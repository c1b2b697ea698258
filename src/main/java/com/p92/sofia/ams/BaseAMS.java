package com.p92.sofia.ams;

import com.p92.sofia.BaseService;

/**
 * This is the abstract base implementation of the AMS service.
 */
public abstract class BaseAMS extends BaseService implements AMS {
}
