package com.dranorio.stubserver;

/** Profile, settings, feedback, achievements, footprint, daily sign-in, tasks and the lucky draw (jobs C1-C8, G10-G13); data under "profile" in seed.json. */
final class Profile {
    private Profile() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
