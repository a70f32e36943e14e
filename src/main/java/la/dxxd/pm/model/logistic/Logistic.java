/*
 * Plain mutable holder for an id, a name and creation and update strings. The timestamp accessors
 * use snake_case names such as getCreated_at over camelCase fields, so anything mapping by
 * accessor name sees created_at and updated_at.
 */
package la.dxxd.pm.model.logistic;

public class Logistic {
    private long id;
    private String name;
    private String createdAt;
    private String updatedAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdated_at() {
        return updatedAt;
    }

    public void setUpdated_at(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
