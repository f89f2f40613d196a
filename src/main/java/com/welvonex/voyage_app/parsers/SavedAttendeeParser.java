/*
 * Declares a parser class that has no fields or methods.
 */
package com.welvonex.voyage_app.parsers;

public class SavedAttendeeParser {
}
