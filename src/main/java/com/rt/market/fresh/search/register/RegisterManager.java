/*
 * Holds one shared list of DefaultSearchRegister objects, and register adds each object only once.
 */
package com.rt.market.fresh.search.register;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search registers that the application sets up on start.
 */
public class RegisterManager {

    private static final RegisterManager instance = new RegisterManager();

    private final List<DefaultSearchRegister> registers = new ArrayList<>();

    private RegisterManager() {
    }

    public static RegisterManager getInstance() {
        return instance;
    }

    public void register(DefaultSearchRegister register) {
        // DefaultSearchRegister declares no equals, so contains compares by identity, and
        // registering the same object twice keeps one entry.
        if (!registers.contains(register)) {
            registers.add(register);
        }
    }
}
