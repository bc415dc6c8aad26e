package com.rallaria.pandora.srp.event;

public interface Observer {
    void onNotify(Event e);
}
