/*
 * Holds one leads table row, with fields in column order.
 */
package com.syrivel.data.local.model

data class Lead(val firstName: String, val lastName: String, val email: String, val company: String)
