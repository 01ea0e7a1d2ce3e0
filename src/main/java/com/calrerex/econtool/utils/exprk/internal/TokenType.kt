package com.calrerex.econtool.utils.exprk.internal

enum class TokenType {
    PLUS, MINUS, STAR, SLASH, LEFT_PAREN, RIGHT_PAREN,
    NUMBER, IDENTIFIER, EOF
}
