package com.dranorio.stubserver;

/** Level tests, certification exams and certificates (jobs F1-F11); data under "exams" in seed.json. */
final class Exams {
    private Exams() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
