package tornenex.util.transform;

/**
 * The iTransform interface defines a particular type of transformation
 */
public interface iTransform {

    /**
     * Get the transformation created for the input
     * 
     * @param input
     *            the input
     * @return the transformation
     */
    public Object transform(Object input);

}
