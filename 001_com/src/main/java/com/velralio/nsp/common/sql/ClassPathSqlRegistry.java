/*
 * Caches parsed trees by SQL id. The parser receives this registry, so include comments resolve
 * through the same cache.
 */
package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.exceptions.FileNotFoundException;
import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the template of a SQL id from the class path resource "&lt;sqlId&gt;.sql" (UTF-8), parses
 * it on first use and keeps the tree.
 */
public class ClassPathSqlRegistry implements SqlRegistry {

	private final Map<String, Node> cache = new ConcurrentHashMap<String, Node>();

	private final SqlParser parser = new SqlParser(this);

	@Override
	public Node getSql(String sqlId) {
		// Check and put are separate steps, so two threads may both parse an id, and the later put
		// replaces the earlier tree.
		Node node = cache.get(sqlId);
		if (node == null) {
			node = parser.parse(load(sqlId + ".sql"));
			cache.put(sqlId, node);
		}
		return node;
	}

	protected String load(String path) {
		// Tries the thread's context class loader first, then this class's loader.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassPathSqlRegistry.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(path)) {
			// A missing resource and a read error both become FileNotFoundException, which is
			// unchecked because load declares no exceptions.
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			return new String(FileUtils.toBytes(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new FileNotFoundException(path + ": " + e);
		}
	}
}
