package com.calrerex.econtool.utils.exprk

import com.calrerex.econtool.utils.exprk.internal.Evaluator
import com.calrerex.econtool.utils.exprk.internal.Parser
import com.calrerex.econtool.utils.exprk.internal.Scanner

/**
 * Evaluates arithmetic formulas such as "(A*256+B)/4" with the variables defined before. Any
 * error in the formula, or a name that was not defined, throws ExpressionException.
 */
class Expressions {
    private val variables = HashMap<String, Double>()

    fun define(name: String, value: Double): Expressions {
        variables[name] = value
        return this
    }

    fun eval(expression: String): Double {
        val tokens = Scanner(expression).scanTokens()
        return Evaluator(variables).eval(Parser(tokens).parse())
    }
}
