package net.talveren.android.pf.greeapp57201a;

final class SoundSlot {

    int state;
    int id;
    int handle;
    int priority;
    int flags;
    int volume;
    int counter;
    int lastTick;

}
