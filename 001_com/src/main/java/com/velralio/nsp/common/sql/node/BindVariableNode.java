/*
 * Turns one bind comment into a single bind parameter. setExpression parses the comment text into
 * a template BindParameter: the first ';'-separated part is the name, and key/value pairs may set
 * type and direction. eval clones that template, sets the value obtained by evaluating the name
 * against the context, and adds the clone to the collection. It always returns true.
 */
package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.BindParameter;
import com.velralio.nsp.common.sql.ParameterDirection;
import com.velralio.nsp.common.sql.SqlParameterCollection;
import com.velralio.nsp.common.sql.Types;
import com.velralio.nsp.common.util.CommonUtils;

import java.util.Map;

public class BindVariableNode extends CommentNode implements Cloneable {

    private static final long serialVersionUID = 1700573849729755073L;

    private BindParameter bindParameter = new BindParameter();

    /*
     * (non Javadoc)
     * 
     * @see com.velralio.nsp.common.sql.node.AbstractNode#eval(java.lang.Object,
     * com.velralio.nsp.common.sql.SqlParameterCollection)
     */
    @Override
    public boolean eval(Object context, SqlParameterCollection sqlParameters) {
        // Cloning keeps the template free of values, so repeated evals add separate parameters.
        BindParameter parameter = bindParameter.clone();
        Object val = evalExpression(bindParameter.getName(), context);
        parameter.setValue(val);
        sqlParameters.add(parameter);
        return true;
    }

    /*
     * (non Javadoc)
     * 
     * @see com.velralio.nsp.common.sql.node.CommentNode#setExpression(java.lang.String)
     */
    @Override
    public void setExpression(String expression) {
        parse(bindParameter, expression);
    }

    /**
     * Shared with BindVariableArrayNode, which fills its own template the same way.
     */
    protected static void parse(BindParameter bindParameter, String expression) {
        // Only params[0] is used; for example, ' id ; ...' gives the name 'id'.
        String[] params = CommonUtils.trim(expression).split(";");

        bindParameter.setName(CommonUtils.trim(params[0]));
        // Pairs are read from the whole expression, not from params. Keys other than type and
        // direction are ignored, and the key test is case-insensitive.
        Map<String, String> map = CommonUtils.parseKeyValue(expression);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if ("type".equalsIgnoreCase(entry.getKey())) {
                // valueOf needs the exact constant name, case included, such as INTEGER; any other
                // text throws IllegalArgumentException. The direction value below follows the same
                // rule.
                Types type = Types.valueOf(entry.getValue());
                bindParameter.setType(type);
            } else if ("direction".equalsIgnoreCase(entry.getKey())) {
                ParameterDirection direction = ParameterDirection
                        .valueOf(entry.getValue());
                bindParameter.setDirection(direction);
            }
        }
    }

    /*
     * (non Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public BindVariableNode clone() {
        return (BindVariableNode) super.clone();
    }

}
