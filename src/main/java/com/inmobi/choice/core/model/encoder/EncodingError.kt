/*
 * Thrown by IntEncoder, LangEncoder and Base64Url when a value does not fit its width or its
 * alphabet.
 */
package com.inmobi.choice.core.model.encoder

class EncodingError(message: String) : Exception(message)
