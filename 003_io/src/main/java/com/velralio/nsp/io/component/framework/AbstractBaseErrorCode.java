package com.velralio.nsp.io.component.framework;

/***
 * Represents the base class for all component error code definition.
 * 
 */
public class AbstractBaseErrorCode implements IComponentErrorCode {
    /***
     * Error code.
     */
    private final String code;

    /***
     * Error type.
     */
    private final OperationOutput.ErrorType type;

    /***
     * Creates a new component error code.
     * 
     * @param code
     *            error code.
     * @param type
     *            error type.
     */
    protected AbstractBaseErrorCode(String code, OperationOutput.ErrorType type) {
        // Code and type are fixed at construction. The constructor is protected, so instances come
        // only from subclasses or from this package.
        this.code = code;
        this.type = type;
    }

    /***
     * Return current error code.
     */
    @Override
    public String getValue() {
        return code;
    }

    /***
     * Return current error type.
     */
    @Override
    public OperationOutput.ErrorType getType() {
        return type;
    }

}
