/*
 * Tests NMXCache against the service it wraps; setUp fetches both by name from NMXFactory. Nodes
 * are created either through the cache or directly in the base service, and the cache sees
 * directly made nodes only after refresh. Each test deletes the nodes it created, which testIt
 * relies on when it asserts an empty cache at its start. The timing tests only log durations and
 * assert nothing.
 */
package com.p92.sofia.nmx.cache;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * JUnit test of NMXCache service
 */
public class NMXCacheTest extends SofiaTestCase {
	
	protected static final Logger log4j = Logger.getLogger(NMXCacheTest.class);

	/**
	 * Name of the underlying NMX. NMX_CACHE_NAME must be configured as an NMXCache, or the cast in
	 * setUp fails.
	 */
	protected static final String NMX_NAME			= "baseNMX";
	protected static final String NMX_CACHE_NAME 	= "defaultNMX";
	
	/**
	 * Limits for buildNavigationTree: TREE_MAX_LEVEL counts the root, and TREE_MAX_NUM_NODES caps
	 * the total, root included.
	 */
	protected static final int TREE_MAX_LEVEL			= 4;
	protected static final int TREE_MIN_NUM_CHILDREN	= 2;
	protected static final int TREE_MAX_NUM_CHILDREN	= 8;
	protected static final int TREE_MAX_NUM_NODES		= 100;
	
	protected static final Random rand = new Random();

	/**
	 * Counts the nodes made by buildNavigationTree so far, root included; it is checked against
	 * TREE_MAX_NUM_NODES before each new child.
	 */
	protected int numberOfNodes = 0;
	
	protected NavigationNode root = null;
	
	protected NMX nmx = null;
	protected NMXCache nmxCache = null;

	protected void setUp() {
		try {
			nmx = NMXFactory.getNMX(NMX_NAME);
			nmxCache = (NMXCache)NMXFactory.getNMX(NMX_CACHE_NAME);
		} catch (NMXException e) {
			e.printStackTrace();
			fail("Exception happened.");
		}
	}

	protected void tearDown() {
	}

	protected void buildNavigationTree() {
		// These nodes are created in the base service, not the cache, so testIt must refresh the
		// cache before it can find them.
		root = nmx.createNode();
		numberOfNodes = 1;
		addChildren(root, 1);
	}
	
	protected void addChildren(NavigationNode node, int level) {
		// This gives 2 + 0..6, that is 2 to 8 children per node.
		int numberOfChildren =  TREE_MIN_NUM_CHILDREN + rand.nextInt(TREE_MAX_NUM_CHILDREN - TREE_MIN_NUM_CHILDREN + 1);  
		for (int i = 0; i < numberOfChildren; i++) {
			// Once 100 nodes exist, the remaining loop turns create nothing, so later subtrees can
			// get fewer children than were drawn.
			if (numberOfNodes < TREE_MAX_NUM_NODES) {
				NavigationNode child = nmx.createNode();
				numberOfNodes++;
				child.setParent(node);
				// Children at levels 1 and 2 get children of their own and those at level 3 do
				// not, giving the root plus three levels, TREE_MAX_LEVEL in all.
				if (level < TREE_MAX_LEVEL - 1) {
					addChildren(child, level + 1);
				} 
			}
		}
	}

	public void testCreateNode() {
		NavigationNode nodeCached = nmxCache.createNode();
		
		NavigationNode node = nmx.getNodeById(nodeCached.getId());
		assertNotNull(node);
		assertEquals(nodeCached.getId(), node.getId());
		
		nodeCached.delete();
	}
	
	public void testGetRootNodes() {
		int numberOfRoots = 10;
		List roots = new Vector();
		for (int i = 0; i < numberOfRoots; i++) {
			NavigationNode ithRoot = nmxCache.createNode();
			roots.add(ithRoot);
		}

		long time = System.currentTimeMillis();
		nmx.getRootNodes();
		time = System.currentTimeMillis() - time;
		
		// now the same through the cache
		long timeCached = System.currentTimeMillis();
		nmxCache.getRootNodes();
		timeCached = System.currentTimeMillis() - timeCached;

		// let's try it twice...
		long timeCached2 = System.currentTimeMillis();
		nmxCache.getRootNodes();
		timeCached2 = System.currentTimeMillis() - timeCached2;
		
		log4j.info("Result of getting " + numberOfRoots  + " roots: n:" + time + "ms c:" + timeCached + "ms 2c:" + timeCached2);
		
		Iterator i = roots.iterator();
		while (i.hasNext()) {
			NavigationNode ithRoot = (NavigationNode)i.next();
			ithRoot.delete();
		}
	}
	
	/**
	 * The leading underscore keeps JUnit's name-based discovery from running this method alone. It
	 * needs root, which buildNavigationTree sets, and testIt calls it.
	 */
	public void _testIterator() {
		// get root
		NavigationNode rootCached = nmxCache.getNodeById(root.getId());
		assertNotNull(rootCached);
		
		log4j.info("Getting and traversing noncached iterator...");
		long time = System.currentTimeMillis();
		Iterator i = root.iterator();
		while (i.hasNext()) {
			NavigationNode node = (NavigationNode)i.next();
			node.getLevel();
		}
		time = System.currentTimeMillis() - time;
		
		// now let's get an iterator from the cached root
		log4j.info("Getting and traversing cached iterator...");
		long timeCached = System.currentTimeMillis();
		Iterator cachedIterator = rootCached.iterator();
		while (cachedIterator.hasNext()) {
			NavigationNode node = (NavigationNode)cachedIterator.next();
			node.getLevel();
		}
		timeCached = System.currentTimeMillis() - timeCached;

		// let's try it twice...
		log4j.info("Getting and traversing cached iterator for the second time...");
		long timeCached2 = System.currentTimeMillis();
		Iterator secondCachedIterator = rootCached.iterator();
		while (secondCachedIterator.hasNext()) {
			NavigationNode node = (NavigationNode)secondCachedIterator.next();
			node.getLevel();
		}
		timeCached2 = System.currentTimeMillis() - timeCached2;
		
		log4j.info("Result of getting iterator over " + numberOfNodes  + " nodes: n:" + time + "ms c:" + timeCached + "ms 2c:" + timeCached2 + "ms");
	}
	
	public void testIt() {
		// Requires the cache to hold no nodes when the test starts.
		assertEquals(0, nmxCache.cache.size());
		
		buildNavigationTree();
		log4j.info(numberOfNodes + " nodes have been created.");
		
		log4j.info("Refreshing cache...");
		nmxCache.refresh();

		log4j.info("Running tests...");
		
		_testIterator();
		
		log4j.info("Cleaning up...");
		NavigationNodeCache rootCache = (NavigationNodeCache)nmxCache.getNodeById(root.getId());
		// Deleting the root through its cached wrapper is expected to remove the whole tree from
		// the map.
		rootCache.delete();
		
		assertEquals(0, nmxCache.cache.size());
	}
	
	public void testCascadingCachedDelete() {
		NavigationNodeCache parent = (NavigationNodeCache)nmxCache.createNode();
		NavigationNodeCache child1 = (NavigationNodeCache)nmxCache.createNode();
		child1.setParent(parent);
		NavigationNodeCache child11 = (NavigationNodeCache)nmxCache.createNode();
		child11.setParent(child1);
		NavigationNodeCache child111 = (NavigationNodeCache)nmxCache.createNode();
		child111.setParent(child11);
		NavigationNodeCache child1111 = (NavigationNodeCache)nmxCache.createNode();
		child1111.setParent(child111);
		NavigationNodeCache child112 = (NavigationNodeCache)nmxCache.createNode();
		child112.setParent(child11);
		// Six nodes in total: the chain parent, child1, child11, child111, child1111, plus
		// child112 under child11. The count assumes the cache was empty beforehand.
		assertEquals(6, nmxCache.cache.size());
		child11.delete();
		// Deleting child11 must also drop child111, child1111 and child112; 6 minus these 4 leaves
		// parent and child1.
		assertEquals(2, nmxCache.cache.size());
		// Removes the remaining two nodes.
		child1.delete();
		parent.delete();
	}

}
