package bili;

/**
 * One choice of the battle record types a role card offers (战绩类型选项): the type sent with a
 * battle list request and the name shown for it.
 */
public class BattleTypeOption {
    public int type;
    public String name;
}
