package com.dranorio.stubserver;

/** Orders, payment, recharge, coin and points records (jobs G1-G9); data under "orders" in seed.json. */
final class Orders {
    private Orders() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
