/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.calrerex.econtool.utils.exprk

class ExpressionException(message: String) : RuntimeException(message)
