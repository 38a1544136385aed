package unnamed;

public class SignatureData {
}
