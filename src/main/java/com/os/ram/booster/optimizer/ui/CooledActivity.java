package com.os.ram.booster.optimizer.ui;

/**
 * Opened by the CPU cooler, with "Done"="Cooled", when it cooled the CPU within the last three
 * minutes; CoolActivity shows what that means.
 */
public class CooledActivity extends CoolActivity {
}
