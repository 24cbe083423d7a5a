/*
 * Converts one segment of a TCModel to and from a Base64Url string. Decoding turns the string into
 * a string of bit characters and walks the field names of the chosen sequence in order, cutting
 * each field's bits at a moving cursor and writing the decoded value onto the given model.
 * Encoding walks the same sequence, looks up each value on the model and appends the output of the
 * encoder that FieldEncoderMap names for it. The sequence depends on the model's version, so
 * version must be known before a sequence is chosen. Widths of publisherCustom fields depend on
 * numCustomPurposes, so that count must be set before those fields are reached.
 */
package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.Fields
import com.inmobi.choice.core.model.PurposeRestrictionVector
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.SegmentIDs
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.Vector
import com.inmobi.choice.core.model.encoder.field.BooleanEncoder
import com.inmobi.choice.core.model.encoder.field.DateEncoder
import com.inmobi.choice.core.model.encoder.field.FieldEncoderMap
import com.inmobi.choice.core.model.encoder.field.FixedVectorEncoder
import com.inmobi.choice.core.model.encoder.field.IntEncoder
import com.inmobi.choice.core.model.encoder.field.LangEncoder
import com.inmobi.choice.core.model.encoder.field.PurposeRestrictionVectorEncoder
import com.inmobi.choice.core.model.encoder.field.VendorVectorEncoder
import com.inmobi.choice.core.model.encoder.sequence.FieldSequence

class SegmentEncoder {

    companion object {

        /**
         * Encoded bit strings are right-padded to a multiple of this many bits before Base64Url
         * encoding.
         */
        private const val VALIDATED_LENGTH_NUMBER = 8
        /**
         * Fully qualified class name, used as a prefix in every EncodingError message.
         */
        private val TAG = SegmentEncoder::class.java.name

        /**
         * Declared as returning Nothing, so it can stand as a branch of a when expression, as in
         * the else of encode's version check.
         */
        private fun fail(message: String): Nothing {
            throw EncodingError(message)
        }

        /**
         * True only when the key starts with "publisherCustom". Such fields get their width from
         * numCustomPurposes when BitLength has no entry for them.
         */
        private fun isPublisherCustom(key: String) = key.indexOf("publisherCustom") == 0

        /**
         * Pads with zeros up to the next multiple of 8. Example: 13 bits gives delta 5, so 3 zeros
         * are appended for 16 bits. 16 bits or an empty string are returned unchanged.
         */
        private fun validateBitField(bitField: String): String {
            val delta = bitField.length % VALIDATED_LENGTH_NUMBER
            if (delta != 0) {
                return bitField + "0".repeat(VALIDATED_LENGTH_NUMBER - delta)
            }
            return bitField
        }

        /**
         * Mutates and returns the same tcModel. For a non-core segment, the sequence is chosen
         * from whatever version the model already holds. A field name with no branch throws
         * EncodingError and leaves the model partly filled.
         */
        fun decode(
            encodedString: String,
            tcModel: TCModel,
            segment: Segment
        ): TCModel {
            val bitFields = Base64Url.decode(encodedString)
            var bitLength: Int? = null

            // Only the core segment carries the version up front. It is read here so the right
            // field sequence can be picked below. The cursor is not moved, so the sequence reads
            // again from bit 0.
            if (segment == Segment.CORE) {
                bitLength = BitLength.get(Fields.VERSION)
                tcModel.version = IntEncoder.decode(
                    bitFields.substring(
                        0,
                        bitLength ?: 0
                    ),
                    BitLength.get(Fields.VERSION) ?: 0
                )
            }

            // Non-core segments start with their segment type bits
            var bitStartIndex = 0
            if (segment != Segment.CORE) {
                // The cursor skips the segment type bits, which encode writes as the prefix of
                // every non-core segment.
                bitStartIndex += BitLength.get(BitLengthProperties.SEGMENT_TYPE.value) ?: 0
            }

            // Version 1 selects sequence one, and any other value, including null, selects
            // sequence two. A segment with no entry gives null, and the loop is skipped.
            val fields = if (tcModel.version == 1) FieldSequence.one[segment.value] else FieldSequence.two[segment.value]

            fields?.forEach { field ->
                bitLength = BitLength.get(field)

                if (bitLength == null && isPublisherCustom(field)) {
                    // Example: with 3 custom purposes, each publisherCustom field is 3 bits wide.
                    bitLength = tcModel.numCustomPurposes
                }

                // Fields of variable length (vendor vectors, publisher restrictions) are read from
                // the rest of the input and then move the cursor by the bits they took.
                if (bitLength == null) {
                    // Example: 100 input bits with the cursor at 60 give a width of 40. Past the
                    // end, the width is 0.
                    bitLength = (bitFields.length - bitStartIndex).coerceAtLeast(0)
                }

                // A field with a length of 0 (no input left, or no custom purposes) is skipped and
                // the cursor does not move.
                if (bitLength != 0) {

                    // Input shorter than the field is padded with zeros
                    val subEncodedString =
                        try {
                            // substring throws when the field runs past the end of the input. That
                            // case is handled by the padding below.
                            bitFields.substring(
                                bitStartIndex,
                                bitLength + bitStartIndex
                            )
                        } catch (ex: IndexOutOfBoundsException) {
                            // Example: 10 input bits, cursor 8, width 6. The input is padded to
                            // 14, and bits 8 to 14 give 2 real bits followed by 4 zeros.
                            bitFields.padEnd(bitLength + bitStartIndex, '0')
                                .substring(bitStartIndex, bitLength + bitStartIndex)
                        }

                    // Each branch decodes the cut bits into the matching TCModel property, passing
                    // the width so the encoder knows how many bits it was given.
                    if (field == Fields.VERSION.value) {
                        tcModel.version = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.CREATED.value) {
                        tcModel.created = DateEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.LASTUPDATED.value) {
                        tcModel.updated = DateEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.CMPID.value) {
                        tcModel.cmpId = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.CMPVERSION.value) {
                        tcModel.cmpVersion = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.CONSENTSCREEN.value) {
                        tcModel.consentScreen = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.CONSENTLANGUAGE.value) {
                        tcModel.consentLanguage = LangEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.VENDORLISTVERSION.value) {
                        tcModel.vendorListVersion = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.POLICYVERSION.value) {
                        tcModel.policyVersion = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.ISSERVICESPECIFIC.value) {
                        tcModel.isServiceSpecific = BooleanEncoder.decode(subEncodedString)
                    } else if (field == Fields.USENONSTANDARDSTACKS.value) {
                        tcModel.useNonStandardStacks = BooleanEncoder.decode(subEncodedString)
                    } else if (field == Fields.SPECIALFEATUREOPTIONS.value) {
                        tcModel.specialFeatureOptions = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.PURPOSECONSENTS.value) {
                        tcModel.purposeConsents = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.PURPOSELEGITIMATEINTERESTS.value) {
                        tcModel.purposeLegitimateInterests = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.PURPOSEONETREATMENT.value) {
                        tcModel.purposeOneTreatment = BooleanEncoder.decode(subEncodedString)
                    } else if (field == Fields.PUBLISHERCOUNTRYCODE.value) {
                        tcModel.publisherCountryCode = LangEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.VENDORCONSENTS.value) {
                        // Vendor vectors are decoded from everything after the cursor. The width
                        // is then replaced by the bits the vector actually used, so the cursor
                        // lands just past it.
                        bitLength = bitFields.substring(bitStartIndex).let {
                            tcModel.vendorConsents = VendorVectorEncoder.decode(it)
                            tcModel.vendorConsents.bitLength
                        }
                    } else if (field == Fields.VENDORLEGITIMATEINTERESTS.value) {
                        bitLength = bitFields.substring(bitStartIndex).let {
                            tcModel.vendorLegitimateInterests = VendorVectorEncoder.decode(it)
                            tcModel.vendorLegitimateInterests.bitLength
                        }
                    } else if (field == Fields.PUBLISHERRESTRICTIONS.value) {
                        // Decoded from the cut bits. The width is then replaced by the decoded
                        // vector's bitLength, so the cursor moves by what the restrictions
                        // actually used.
                        tcModel.publisherRestrictions = PurposeRestrictionVectorEncoder.decode(
                            subEncodedString
                        )
                        bitLength = tcModel.publisherRestrictions.bitLength
                    } else if (field == Fields.PUBLISHERCONSENTS.value) {
                        tcModel.publisherConsents = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.PUBLISHERLEGITIMATEINTERESTS.value) {
                        tcModel.publisherLegitimateInterests = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.NUMCUSTOMPURPOSES.value) {
                        // This count sets the width of later publisherCustom fields, so it must be
                        // decoded before them in the sequence.
                        tcModel.numCustomPurposes = IntEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.PUBLISHERCUSTOMCONSENTS.value) {
                        tcModel.publisherCustomConsents = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.PUBLISHERCUSTOMLEGITIMATEINTERESTS.value) {
                        tcModel.publisherCustomLegitimateInterests = FixedVectorEncoder.decode(
                            subEncodedString,
                            bitLength
                        )
                    } else if (field == Fields.VENDORSALLOWED.value) {
                        // Unlike vendorConsents, the width is not replaced here, so the cursor
                        // moves by the width taken before the branch chain.
                        tcModel.vendorsAllowed = VendorVectorEncoder.decode(subEncodedString)
                    } else if (field == Fields.VENDORSDISCLOSED.value) {
                        tcModel.vendorsDisclosed = VendorVectorEncoder.decode(subEncodedString)
                    } else {
                        fail("$TAG: Unable to find: $field field on TCModel, segment")
                    }

                    // Moves the cursor past this field, by the replaced width where a branch
                    // changed it.
                    bitStartIndex += bitLength
                }
            }

            return tcModel
        }

        /**
         * Only versions 1 and 2 are accepted. Any other value, including null, throws
         * EncodingError before any bits are built.
         */
        fun encode(tcModel: TCModel, segment: Segment): String {
            val fields: Array<String>?
            when (tcModel.version) {
                1 -> fields = FieldSequence.one[segment.value]
                2 -> fields = FieldSequence.two[segment.value]
                else -> fail("$TAG: Unable to encode version: ${tcModel.version}, segment: $segment")
            }
            var vectorClass: String? = null
            // Non-core segments start with their segment ID in SEGMENT_TYPE bits, which are the
            // bits decode skips. The core segment starts empty.
            var bitField = if (segment != Segment.CORE) {
                (SegmentIDs.KEY_TO_ID[segment])?.let { segmentId ->
                    BitLength.get(BitLengthProperties.SEGMENT_TYPE).let {
                        IntEncoder.encode(segmentId, it ?: 0)
                    }
                }.toString()
            } else {
                ""
            }

            fields?.forEach { field ->
                val data: Any? = when {
                    field == Fields.VERSION.value -> tcModel.version
                    field == Fields.CREATED.value -> tcModel.created
                    field == Fields.LASTUPDATED.value -> tcModel.updated
                    field == Fields.CMPID.value -> tcModel.cmpId
                    field == Fields.CMPVERSION.value -> tcModel.cmpVersion
                    field == Fields.CONSENTSCREEN.value -> tcModel.consentScreen
                    field == Fields.CONSENTLANGUAGE.value -> tcModel.consentLanguage
                    field == Fields.VENDORLISTVERSION.value -> tcModel.vendorListVersion
                    field == Fields.POLICYVERSION.value -> tcModel.policyVersion
                    field == Fields.ISSERVICESPECIFIC.value -> tcModel.isServiceSpecific
                    field == Fields.USENONSTANDARDSTACKS.value -> tcModel.useNonStandardStacks
                    field == Fields.SPECIALFEATUREOPTIONS.value -> tcModel.specialFeatureOptions
                    field == Fields.PURPOSECONSENTS.value -> tcModel.purposeConsents
                    field == Fields.PURPOSELEGITIMATEINTERESTS.value -> tcModel.purposeLegitimateInterests
                    field == Fields.PURPOSEONETREATMENT.value -> tcModel.purposeOneTreatment
                    field == Fields.PUBLISHERCOUNTRYCODE.value -> tcModel.publisherCountryCode
                    field == Fields.VENDORCONSENTS.value -> tcModel.vendorConsents
                    field == Fields.VENDORLEGITIMATEINTERESTS.value -> tcModel.vendorLegitimateInterests
                    field == Fields.PUBLISHERRESTRICTIONS.value -> tcModel.publisherRestrictions
                    field == Fields.PUBLISHERCONSENTS.value -> tcModel.publisherConsents
                    field == Fields.PUBLISHERLEGITIMATEINTERESTS.value -> tcModel.publisherLegitimateInterests
                    field == Fields.NUMCUSTOMPURPOSES.value -> tcModel.numCustomPurposes
                    field == Fields.PUBLISHERCUSTOMCONSENTS.value -> tcModel.publisherCustomConsents
                    field == Fields.PUBLISHERCUSTOMLEGITIMATEINTERESTS.value -> tcModel.publisherCustomLegitimateInterests
                    field == Fields.VENDORSALLOWED.value -> tcModel.vendorsAllowed
                    field == Fields.VENDORSDISCLOSED.value -> tcModel.vendorsDisclosed
                    else -> fail("$TAG: Unable to find: $field field on TCModel")
                }
                // Names the encoder as a string. The when below dispatches on that name and casts
                // the value to the type that encoder expects.
                vectorClass = FieldEncoderMap.get(field)
                var bitLength = BitLength.get(field)

                // Same width rule as decode, so both sides agree on how many bits a custom field
                // takes.
                if (bitLength == null && isPublisherCustom(field)) {
                    bitLength = tcModel.numCustomPurposes
                }

                // Vendor vector, boolean and restriction encoders produce their own width. The
                // fixed-width encoders are given bitLength, which must not be null.
                bitField += when (vectorClass) {
                    "VendorVectorEncoder" -> VendorVectorEncoder.encode(data as Vector)
                    "BooleanEncoder" -> BooleanEncoder.encode(data as Boolean)

                    "PurposeRestrictionVectorEncoder" -> PurposeRestrictionVectorEncoder.encode(
                        data as PurposeRestrictionVector
                    )
                    "FixedVectorEncoder" -> bitLength?.let {
                        FixedVectorEncoder.encode(data as Vector, it)
                    }
                    "LangEncoder" -> bitLength?.let {
                        LangEncoder.encode(data as String, it)
                    }
                    "DateEncoder" -> bitLength?.let {
                        DateEncoder.encode(data as Long, it)
                    }
                    "IntEncoder" -> bitLength?.let {
                        IntEncoder.encode(data as Int?, it)
                    }
                    else -> fail("$TAG: Error encoding $segment->$field")
                }
            }

            // Padding to whole bytes happens here, after all fields are appended, just before the
            // Base64Url conversion.
            return Base64Url.encode(validateBitField(bitField))
        }
    }
}
