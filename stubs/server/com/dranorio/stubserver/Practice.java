package com.dranorio.stubserver;

/** Warm-up, level practice, practice history, wrong-answer review and question contributions (jobs E1-E8, E13, E14); data under "practice" in seed.json. */
final class Practice {
    private Practice() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
