package com.belratec.kbsacademy.initsdk;

/**
 * An empty class with no fields, methods or constructors declared.
 */
public class LiveclassSchema {
}
