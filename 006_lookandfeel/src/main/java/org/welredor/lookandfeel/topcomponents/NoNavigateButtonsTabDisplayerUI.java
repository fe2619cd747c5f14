/*
 * Declares an empty class with no members or behavior.
 */
package org.welredor.lookandfeel.topcomponents;

public class NoNavigateButtonsTabDisplayerUI {
}
