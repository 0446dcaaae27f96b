package event;

/**
 * EventBus event: the notification toolbar is to be taken down (TraceServiceImpl stops its
 * foreground notification).
 */
public class StopForegroundEvent {
}
