/*
 * Stages ParseSyncUtils records: querying, pinning, then completed or error.
 */
package com.belrinex.autism.en.avaz.parse;

enum PinState {INIT, QUERYING, PINING, COMPLETED, ERROR}
