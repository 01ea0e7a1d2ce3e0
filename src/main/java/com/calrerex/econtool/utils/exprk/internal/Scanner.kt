package com.calrerex.econtool.utils.exprk.internal

import com.calrerex.econtool.utils.exprk.ExpressionException

/**
 * Return type Nothing lets callers use this in expression position, since it always throws
 * ExpressionException.
 */
private fun invalidToken(c: Char): Nothing {
    throw ExpressionException("Invalid token '$c'")
}
