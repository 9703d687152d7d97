package bili;

public final class EmptyMarker {
}
