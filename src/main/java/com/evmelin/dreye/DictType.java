/*
 * Two bare constants with no fields or methods.
 */
package com.evmelin.dreye;

/**
 * Dictionary family of an explanation: ECCE (English-Chinese) or Oxford.
 */
enum DictType {
	EcCe,
	Oxford
}
