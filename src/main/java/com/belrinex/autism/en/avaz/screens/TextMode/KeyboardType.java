/*
 * Lists the three keyboard layouts: QWE, ABC and AZE.
 */
package com.belrinex.autism.en.avaz.screens.TextMode;

public enum KeyboardType {
    QWE, ABC, AZE
}
