/*
 * Holds the global vendor list. Each map is keyed by the id as a string, while every entry also
 * carries its own Int id, which TCModel.setAll reads. Every parameter has a default, so an empty
 * list needs no arguments.
 */
package com.inmobi.choice.core.model.gvl

/**
 * The global vendor list, in the IAB v2 JSON shape: each map is keyed by the id as a string.
 */
class Gvl(
    val vendorListVersion: Int = 0,
    val tcfPolicyVersion: Int = 0,
    val purposes: Map<String, LegalContent> = emptyMap(),
    val specialPurposes: Map<String, LegalContent> = emptyMap(),
    val features: Map<String, LegalContent> = emptyMap(),
    val specialFeatures: Map<String, LegalContent> = emptyMap(),
    val stacks: Map<String, Stack> = emptyMap(),
    val vendors: Map<String, Vendor> = emptyMap()
)

/**
 * Bundles purposes and special features by id, on top of the id, name and texts it inherits from
 * LegalContent.
 */
class Stack(
    val purposes: List<Int> = emptyList(),
    val specialFeatures: List<Int> = emptyList()
) : LegalContent()

/**
 * A vendor of the vendor list; the config's non-IAB, Google and publisher vendors take the same shape.
 */
class Vendor(
    val purposes: List<Int> = emptyList(),
    val legIntPurposes: List<Int> = emptyList()
) : LegalContent()
