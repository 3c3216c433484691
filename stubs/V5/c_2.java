// Stand-in for V5.c_2: a consumer that may fail with IOException.
package V5;

import java.io.IOException;

public interface c_2 {
    void accept(Object value) throws IOException;
}
