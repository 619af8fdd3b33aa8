package jalnotia.platform.types;

/**
 * The value of one cell of a parsed table, with its (1-based) position.
 */
public class CellValue implements Value {

    private String value;

    private int row;

    private int col;

    public CellValue(String value, int row, int col) {
        this.value = value;
        this.row = row;
        this.col = col;
    }

    public String getValue() {
        return value;
    }
}
