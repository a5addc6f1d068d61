package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.exceptions.SqlParseException;
import com.velralio.nsp.common.sql.node.AbstractNode;
import com.velralio.nsp.common.sql.node.AbstractNodeFactory;
import com.velralio.nsp.common.sql.node.BindVariableArrayNodeFactory;
import com.velralio.nsp.common.sql.node.BindVariableNodeFactory;
import com.velralio.nsp.common.sql.node.ElseIfNode;
import com.velralio.nsp.common.sql.node.ElseIfNodeFactory;
import com.velralio.nsp.common.sql.node.ElseNode;
import com.velralio.nsp.common.sql.node.ElseNodeFactory;
import com.velralio.nsp.common.sql.node.EndNode;
import com.velralio.nsp.common.sql.node.EndNodeFactory;
import com.velralio.nsp.common.sql.node.ForNodeFactory;
import com.velralio.nsp.common.sql.node.IfNode;
import com.velralio.nsp.common.sql.node.IfNodeFactory;
import com.velralio.nsp.common.sql.node.IncludeNode;
import com.velralio.nsp.common.sql.node.IncludeNodeFactory;
import com.velralio.nsp.common.sql.node.NeedsEndNode;
import com.velralio.nsp.common.sql.node.Node;
import com.velralio.nsp.common.sql.node.OutputVariableNodeFactory;
import com.velralio.nsp.common.sql.node.QueryNodeFactory;
import com.velralio.nsp.common.sql.node.ReplaceVariableNodeFactory;
import com.velralio.nsp.common.sql.node.SchemaNamePrefixNodeFactory;
import com.velralio.nsp.common.sql.node.TextNode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;

/**
 * Turns template text into a node tree. At each point the earliest comment that any factory
 * matches becomes a node (on a tie the factory listed first wins) and the text before it a
 * TextNode. IF and FOR hold the nodes up to their END; ELSEIF and ELSE go into the IF they belong
 * to.
 *
 * <pre>
 * /*IF expr*&#47; or /*if(expr)*&#47;, /*ELSEIF expr*&#47;, /*ELSE*&#47;, /*END*&#47;
 * /*for v : list*&#47; or /*for (v : list)*&#47; ... /*END*&#47;
 * /*name;type=INTEGER*&#47;1 or 'x'     one bind value in place of the dummy after it
 * /*names*&#47;(1,2)                     (?,?,...) with one bind value per element
 * /*# expr *&#47;                        the value as raw text
 * /*$ expr *&#47;dummy                   the sanitized value in place of the dummy word
 * /*#SCHEMA_NAME_PREFIX#*&#47;           "schema." of the ParameterContext or the thread
 * /*include sqlId*&#47;                  another template of the same registry
 * /*QUERY fetchSize=100;resultSetType=FORWARD_ONLY*&#47;   statement settings
 * </pre>
 */
public class SqlParser {

	private static final AbstractNodeFactory<?>[] FACTORIES = new AbstractNodeFactory<?>[] {
			new SchemaNamePrefixNodeFactory(),
			new OutputVariableNodeFactory(),
			new ReplaceVariableNodeFactory(),
			new QueryNodeFactory(),
			new IncludeNodeFactory(),
			new ElseIfNodeFactory(),
			new ElseNodeFactory(),
			new IfNodeFactory(),
			new ForNodeFactory(),
			new EndNodeFactory(),
			new BindVariableArrayNodeFactory(),
			new BindVariableNodeFactory(),
	};

	/** Handed to include nodes, which read the templates they name from it. */
	private final SqlRegistry sqlRegistry;

	public SqlParser(SqlRegistry sqlRegistry) {
		this.sqlRegistry = sqlRegistry;
	}

	public Node parse(String sql) {
		NeedsEndNode root = new NeedsEndNode();
		Deque<NeedsEndNode> blocks = new ArrayDeque<NeedsEndNode>();
		blocks.push(root);
		int pos = 0;
		while (pos < sql.length()) {
			AbstractNodeFactory<?> factory = null;
			Matcher matcher = null;
			for (AbstractNodeFactory<?> f : FACTORIES) {
				Matcher m = f.find(sql, pos);
				if (m != null && (matcher == null || m.start() < matcher.start())) {
					factory = f;
					matcher = m;
				}
			}
			if (matcher == null) {
				blocks.peek().addChild(new TextNode(sql.substring(pos)));
				break;
			}
			if (matcher.start() > pos) {
				blocks.peek().addChild(new TextNode(sql.substring(pos, matcher.start())));
			}
			pos = matcher.end();
			AbstractNode node = factory.create(matcher);
			if (node instanceof EndNode) {
				if (blocks.size() == 1) {
					throw new SqlParseException("END without IF or FOR: " + matcher.group());
				}
				blocks.pop();
			} else if (node instanceof ElseIfNode || node instanceof ElseNode) {
				if (!(blocks.peek() instanceof IfNode)) {
					throw new SqlParseException("ELSE outside IF: " + matcher.group());
				}
				blocks.peek().addChild(node);
			} else {
				if (node instanceof IncludeNode) {
					((IncludeNode) node).setSqlRegistry(sqlRegistry);
				}
				blocks.peek().addChild(node);
				if (node instanceof NeedsEndNode) {
					blocks.push((NeedsEndNode) node);
				}
			}
		}
		if (blocks.size() > 1) {
			throw new SqlParseException("missing END");
		}
		return root;
	}
}
