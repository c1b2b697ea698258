package com.p92.sofia;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the first commit's own tests that live beside the code in src/main/java.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  com.p92.sofia.oms.impl.OMToolsTest.class,
  com.p92.sofia.oms.OMQueryTest.class,
  com.p92.sofia.oms.BaseCriteriaTest.class,
  com.p92.sofia.oms.OMExpressionTest.class,
  com.p92.sofia.oms.mtoms.MTOMQueryTest.class,
  com.p92.sofia.lms.impl.LMSImplTest.class,
  com.p92.sofia.nmx.NMXFactoryTest.class,
  com.p92.sofia.nmx.NMXTest.class
})
public class FirstCommitTests {
}
