package com.belratec.kbsacademy.JSONSchemas;

/**
 * Has no fields or methods, so an instance carries no data at all.
 */
public class CourseDetailsSchema {
}
