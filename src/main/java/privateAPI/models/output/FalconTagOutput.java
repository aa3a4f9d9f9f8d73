/*
 * A hashtag identified by its name: equals and hashCode use only the name, compared
 * case-sensitively, so tags built from the same string, as AutomationTags builds them, are equal.
 */
package privateAPI.models.output;

import java.util.Objects;

public class FalconTagOutput extends BaseFalconOutput {
    private String name;

    public FalconTagOutput(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FalconTagOutput && Objects.equals(name, ((FalconTagOutput) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
