/*
 * A location identified by its pk alone: equals and hashCode ignore the name, so two copies of one
 * place match in sets and lists.
 */
package privateAPI.models.output;

import java.util.Objects;

public class FalconLocationOutput extends BaseFalconOutput {
    private String pk;
    private String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof FalconLocationOutput && Objects.equals(pk, ((FalconLocationOutput) o).pk);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pk);
    }
}
