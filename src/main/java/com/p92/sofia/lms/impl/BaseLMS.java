/*
 * Common base joining the generic service lifecycle with the LMS contract.
 */
package com.p92.sofia.lms.impl;

import com.p92.sofia.BaseService;
import com.p92.sofia.lms.LMS;

public abstract class BaseLMS extends BaseService implements LMS{
}
