package event;

/**
 * EventBus event: TraceServiceImpl is to stop listening to its notification buttons.
 */
public class UnregisterReceiverEvent {
}
