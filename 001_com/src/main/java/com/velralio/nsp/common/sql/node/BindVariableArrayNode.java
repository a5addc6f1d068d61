/*
 * Expands one bind comment into a bracketed, comma-separated list with one bind parameter per
 * element of the evaluated value. setExpression uses BindVariableNode's parser to fill a template
 * BindParameter with the name and any type or direction. eval evaluates that name against the
 * context and walks the result with an AbstractIterator, cloning the template for each element.
 */
package com.velralio.nsp.common.sql.node;

import com.velralio.nsp.common.sql.BindParameter;
import com.velralio.nsp.common.sql.SqlParameterCollection;
import com.velralio.nsp.common.util.AbstractIterator;
import com.velralio.nsp.common.util.eval.mvel.CachedMvelEvaluator;

public class BindVariableArrayNode extends CommentNode implements Cloneable {

    private static final long serialVersionUID = 8430153028619529776L;

    /**
     * Template only: it never receives a value itself, so each eval starts from the same parsed
     * name, type and direction.
     */
    private BindParameter bindParameter = new BindParameter();

    /*
     * (non Javadoc)
     * 
     * @see com.velralio.nsp.common.sql.node.CommentNode#setExpression(java.lang.String)
     */
    @Override
    public void setExpression(String expression) {
        BindVariableNode.parse(bindParameter, expression);
    }

    /*
     * (non Javadoc)
     * 
     * @see com.velralio.nsp.common.sql.node.AbstractNode#eval(java.lang.Object,
     * com.velralio.nsp.common.sql.SqlParameterCollection)
     */
    @Override
    public boolean eval(Object context, SqlParameterCollection sqlParameters) {
        Object val = evalExpression(bindParameter.getName(), context);
        addValues(sqlParameters, val);
        return true;
    }

    private void addValues(final SqlParameterCollection sqlParameters,
            Object val) {
        // Captured as a final local so the anonymous iterator can clone it for each element.
        final BindParameter originalParameter = bindParameter;
        sqlParameters.addSql('(');
        AbstractIterator<Object> itr = new AbstractIterator<Object>(
                CachedMvelEvaluator.getInstance(), bindParameter.getName()) {

            /*
             * (non Javadoc)
             * 
             * @see
             * com.velralio.nsp.common.util.AbstractIterator#handle(java.lang.Object,
             * int)
             */
            @Override
            protected void handle(Object obj, int index) {
                // With three elements the output is '(', the first parameter, then ',' before the
                // second and third, then ')'.
                if (index != 0) {
                    sqlParameters.addSql(',');
                }
                // Each element gets its own clone, so the parameters added to the collection do
                // not share one value.
                BindParameter parameter = originalParameter.clone();
                parameter.setValue(obj);
                sqlParameters.add(parameter);
            }
        };
        itr.executeHandle(val);

        // The brackets are written whether or not any element is handled, so an empty value yields
        // '()'.
        sqlParameters.addSql(')');
    }

    /*
     * (non Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public BindVariableArrayNode clone() {
        return (BindVariableArrayNode) super.clone();
    }

}
