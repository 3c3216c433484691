/*
 * A reflected callable that also reports external, infix, inline, operator and suspend modifiers.
 */
package app.reflect;

import app.lang.FunctionBase;

public interface Function extends Callable, FunctionBase {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
