package io.dcloud.H594625D9.eventbus;

/**
 * Posted on EventBus: id is one of EventBusId, data what that id carries (or null).
 */
public class BusEvent {
    public int id;
    public Object data;

    public static BusEvent getEvent(int id) {
        // Set_Data_Refesh is read only with data set (MainActivity refreshes the shown tab then)
        return getEvent(id, id == EventBusId.Set_Data_Refesh ? Boolean.TRUE : null);
    }

    public static BusEvent getEvent(int id, Object data) {
        BusEvent event = new BusEvent();
        event.id = id;
        event.data = data;
        return event;
    }
}
