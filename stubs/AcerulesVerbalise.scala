// Stand-in for the outside verbaliser that the Verbaliser runs as ./acerules-verbalise FILE. It
// turns each literal of an answer set, one a line as AnswerSet.mkAceRulesString writes them,
// into an English sentence; a line of another shape gives a line beginning with ERROR.
package stubs

object AcerulesVerbalise {

  private val lit = """(-\()?(object|property|predicate)\((\w+),(\w+)\)(\)?)\.""".r

  // The third person of a verb: fly, catch, bark give flies, catches, barks.
  private def third(v: String) =
    if (v.matches(".*[^aeiou]y")) v.dropRight(1) + "ies"
    else if (v.matches(".*(ch|sh|ss|x|o)")) v + "es"
    else v + "s"

  def main(args: Array[String]): Unit =
    for (line <- scala.io.Source.fromFile(args(0)).getLines().map(_.trim) if line.nonEmpty) println(line match {
      case lit(neg, f, s, w, close) if (neg == null) == close.isEmpty =>
        val is = if (neg == null) " is " else " is not "
        s.capitalize + (f match {
          case "object" => is + (if ("aeiou".contains(w.head)) "an " else "a ") + w
          case "property" => is + w
          case _ => if (neg == null) " " + third(w) else " does not " + w
        }) + "."
      case _ => "ERROR: cannot verbalise \"" + line + "\""
    })
}
